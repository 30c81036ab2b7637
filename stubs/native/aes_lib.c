/* Stand-in for the QTracker SDK's native library aes_lib (loaded by com.calvetra.sdk.qtracker.utils.Secret):
 * decrypt and encrypt hand back their input unchanged. It decodes nothing and holds no key. */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_calvetra_sdk_qtracker_utils_Secret_decrypt(JNIEnv *env, jclass clazz, jstring input) {
    return input;
}

JNIEXPORT jstring JNICALL
Java_com_calvetra_sdk_qtracker_utils_Secret_encrypt(JNIEnv *env, jclass clazz, jstring input) {
    return input;
}
