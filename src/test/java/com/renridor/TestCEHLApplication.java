package com.renridor;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.soloader.SoLoader;
import com.renridor.standin.StandInServer;

/**
 * Robolectric starts this in place of the manifest's CEHLApplication (same package, "Test" prefix):
 * Fresco's SoLoader finds no native library directory under Robolectric, so it runs in test mode,
 * and Fresco's pipeline keeps its bytes in Java buffers and decodes with the platform's decoder.
 * The stand-in backend is up before the app starts, as a phone finds its servers: the QTracker SDK
 * reads the backend setting once, when the app starts it.
 */
public class TestCEHLApplication extends CEHLApplication {
    @Override
    public void onCreate() {
        // Set before super.onCreate, so nothing the app starts while it runs finds SoLoader
        // outside test mode.
        SoLoader.setInTestMode();
        StandInServer.get();
        super.onCreate();
        // Runs after super.onCreate; BUFFER_MEMORY and disabled native code keep images off native
        // memory and native decoders.
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .experiment().setNativeCodeDisabled(true).build());
    }
}
