/* Stand-in for the native PAL test library "pal-tester": Tester.InvokePalTests forwards to standin.engine.PalChecks (stubs/standin/engine). */
#include <jni.h>

JNIEXPORT jint JNICALL Java_com_mivaren_pal_Tester_InvokePalTests(JNIEnv *e, jclass c, jobject cl, jobject pal)
{
    jclass checks = (*e)->FindClass(e, "standin/engine/PalChecks");
    jmethodID m = checks ? (*e)->GetStaticMethodID(e, checks, "InvokePalTests", "(Ljava/lang/ClassLoader;Lcom/mivaren/pal/Pal;)I") : NULL;
    return m ? (*e)->CallStaticIntMethod(e, checks, m, cl, pal) : 1;
}
