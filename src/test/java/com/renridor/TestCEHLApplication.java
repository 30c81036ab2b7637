package com.renridor;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.soloader.SoLoader;

/**
 * Robolectric starts this in place of the manifest's CEHLApplication (same package, "Test" prefix).
 * Fresco's native libraries can't be loaded here (SoLoader finds no native library directory and
 * runs in test mode), so once the application has set Fresco up, its pipeline is set up again in
 * Fresco's Java-only form: buffers in Java memory, the Java transcoder and no native code.
 */
public class TestCEHLApplication extends CEHLApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
        Fresco.shutDown();
        ImagePipelineConfig.Builder config = ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER);
        config.experiment().setNativeCodeDisabled(true);
        Fresco.initialize(this, config.build());
    }
}
