/*
 * Stand-in for the licence server behind the native library PssJava that pmib.PMCb loads.
 * It grants nothing, ever: whatever is asked, it answers in the tab-separated form that
 * PMCb.CbCheck parses (code in base 34, trial flag, days left, message) with the code
 * 1000000 - 1, which PMCb reads as -1, a refusal. No argument, setting or date changes that.
 * Built by the Maven build into target/native/libPssJava.so.
 */
#include <jni.h>
#include <stdio.h>

#define REFUSED_CODE (1000000L - 1L)

JNIEXPORT jstring JNICALL Java_pmib_PMCb_PssJava1(JNIEnv *env, jobject obj, jstring strIn, jint nKey)
{
	const char *digits = "0123456789abcdefghijklmnopqrstuvwx";
	char code[16];
	char reverse[16];
	char answer[256];
	long n = REFUSED_CODE;
	int len = 0;
	int i;

	(void) obj;
	(void) strIn;
	(void) nKey;
	while (n > 0) {
		reverse[len++] = digits[n % 34];
		n /= 34;
	}
	for (i = 0; i < len; i++) {
		code[i] = reverse[len - 1 - i];
	}
	code[len] = '\0';
	snprintf(answer, sizeof(answer), "%s\t0\t0\tNot registered: no licence server is reachable from this build.", code);
	return (*env)->NewStringUTF(env, answer);
}
