/*
 * Stand-in for the native game engine, the library "Game" that each GameActivity loads with
 * System.loadLibrary. The real engine is not part of this project and is not rebuilt here.
 * It defines every native method declared under src/main/java and nothing else: each prints one
 * line, such as "engine: FacebookManager.nativeLoginCallback(false)", with its arguments, and
 * returns nothing. Lines go through Java's System.out, since writes to file descriptor 1 would
 * corrupt surefire's channel to its forked JVM.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static void say(JNIEnv *env, const char *fmt, ...)
{
	char line[2048];
	va_list ap;
	va_start(ap, fmt);
	vsnprintf(line, sizeof line, fmt, ap);
	va_end(ap);
	jclass systemClass = (*env)->FindClass(env, "java/lang/System");
	jfieldID outField = (*env)->GetStaticFieldID(env, systemClass, "out", "Ljava/io/PrintStream;");
	jobject out = (*env)->GetStaticObjectField(env, systemClass, outField);
	jclass streamClass = (*env)->GetObjectClass(env, out);
	jmethodID println = (*env)->GetMethodID(env, streamClass, "println", "(Ljava/lang/String;)V");
	(*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}

/* Copies a Java string into buf for printing; null prints as null. */
static const char *str(JNIEnv *env, jstring s, char *buf, size_t size)
{
	if (s == NULL)
		return "null";
	const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
	snprintf(buf, size, "\"%s\"", chars);
	(*env)->ReleaseStringUTFChars(env, s, chars);
	return buf;
}

#define B(b) ((b) ? "true" : "false")
#define NAME(cls, method) Java_com_valmenix_Library_##cls##_##method
#define NOARGS(cls, method) \
	JNIEXPORT void JNICALL NAME(cls, method)(JNIEnv *env, jobject self) \
	{ say(env, "engine: " #cls "." #method "()"); }
#define BOOLARG(cls, method) \
	JNIEXPORT void JNICALL NAME(cls, method)(JNIEnv *env, jobject self, jboolean a) \
	{ say(env, "engine: " #cls "." #method "(%s)", B(a)); }
#define BOOLARGS(cls, method) \
	JNIEXPORT void JNICALL NAME(cls, method)(JNIEnv *env, jobject self, jboolean a, jboolean b) \
	{ say(env, "engine: " #cls "." #method "(%s, %s)", B(a), B(b)); }
#define INTARG(cls, method) \
	JNIEXPORT void JNICALL NAME(cls, method)(JNIEnv *env, jobject self, jint a) \
	{ say(env, "engine: " #cls "." #method "(%d)", a); }
#define STRARG(cls, method) \
	JNIEXPORT void JNICALL NAME(cls, method)(JNIEnv *env, jobject self, jstring a) \
	{ char s[1024]; say(env, "engine: " #cls "." #method "(%s)", str(env, a, s, sizeof s)); }

NOARGS(GameRecordManager, nativeGameRecordManagerInit)

NOARGS(KeyboardView, nativeKeyboardViewInit)
BOOLARG(KeyboardView, nativeKeyboardViewSetIsDone)
STRARG(KeyboardView, nativeKeyboardViewSetLastText)

NOARGS(FacebookManager, nativeInit)
BOOLARG(FacebookManager, nativeLoginCallback)
BOOLARG(FacebookManager, nativeLogoutCallback)
BOOLARG(FacebookManager, nativeRequestFriendsDataCallback)
BOOLARGS(FacebookManager, nativeSendFeedCallback)
BOOLARGS(FacebookManager, nativeSendRequestCallback)

JNIEXPORT void JNICALL NAME(FacebookManager, nativeRequestAccessTokenCallback)(JNIEnv *env, jobject self,
		jstring token, jboolean failed)
{
	char s[1024];
	say(env, "engine: FacebookManager.nativeRequestAccessTokenCallback(%s, %s)", str(env, token, s, sizeof s), B(failed));
}

JNIEXPORT void JNICALL NAME(FacebookManager, nativeRequestUserDataCallback)(JNIEnv *env, jobject self,
		jstring name, jstring id, jstring url, jboolean failed)
{
	char n[512], i[512], u[1024];
	say(env, "engine: FacebookManager.nativeRequestUserDataCallback(%s, %s, %s, %s)",
		str(env, name, n, sizeof n), str(env, id, i, sizeof i), str(env, url, u, sizeof u), B(failed));
}

JNIEXPORT void JNICALL NAME(FacebookManager, nativeGetFriendDataCallback)(JNIEnv *env, jobject self,
		jstring name, jstring id, jstring url, jboolean installed)
{
	char n[512], i[512], u[1024];
	say(env, "engine: FacebookManager.nativeGetFriendDataCallback(%s, %s, %s, %s)",
		str(env, name, n, sizeof n), str(env, id, i, sizeof i), str(env, url, u, sizeof u), B(installed));
}

NOARGS(TextToImage, nativeTextToImageCallBack)
NOARGS(FileManager, nativeFileManagerInit)

INTARG(InAppPurchaseManager, nativePurchaseInit)
NOARGS(InAppPurchaseManager, nativePurchaseCallbackRestore)
NOARGS(InAppPurchaseManager, nativePurchaseCallbackFailure)

JNIEXPORT void JNICALL NAME(InAppPurchaseManager, nativePurchaseCallbackSuccess)(JNIEnv *env, jobject self,
		jstring orderId, jstring productId, jstring data, jstring signature)
{
	char o[512], p[512], d[1024], g[512];
	say(env, "engine: InAppPurchaseManager.nativePurchaseCallbackSuccess(%s, %s, %s, %s)",
		str(env, orderId, o, sizeof o), str(env, productId, p, sizeof p),
		str(env, data, d, sizeof d), str(env, signature, g, sizeof g));
}

JNIEXPORT void JNICALL NAME(InAppPurchaseManager, nativePurchaseCallbackComplete)(JNIEnv *env, jobject self,
		jstring orderId, jstring productId)
{
	char o[512], p[512];
	say(env, "engine: InAppPurchaseManager.nativePurchaseCallbackComplete(%s, %s)",
		str(env, orderId, o, sizeof o), str(env, productId, p, sizeof p));
}

JNIEXPORT void JNICALL NAME(GameRenderer, nativeDefaultResize)(JNIEnv *env, jobject self, jint x, jint y)
{
	say(env, "engine: GameRenderer.nativeDefaultResize(%d, %d)", x, y);
}
NOARGS(GameRenderer, nativeDefaultStartReload)
NOARGS(GameRenderer, nativeDefaultStep)
NOARGS(GameRenderer, nativeDefaultLoadingImg)
NOARGS(GameRenderer, nativeDefaultUnloadTexture)
NOARGS(GameRenderer, nativeDefaultReloadTexture)

JNIEXPORT void JNICALL NAME(GameGLSurfaceView, nativeDefaultInit)(JNIEnv *env, jobject self,
		jstring apkPath, jstring dataPath)
{
	char a[1024], d[1024];
	say(env, "engine: GameGLSurfaceView.nativeDefaultInit(%s, %s)",
		str(env, apkPath, a, sizeof a), str(env, dataPath, d, sizeof d));
}
NOARGS(GameGLSurfaceView, nativeDefaultDone)
NOARGS(GameGLSurfaceView, nativeDefaultResume)
NOARGS(GameGLSurfaceView, nativeDefaultPause)
INTARG(GameGLSurfaceView, nativeDefaultTouchStart)
NOARGS(GameGLSurfaceView, nativeDefaultTouchEnd)
NOARGS(GameGLSurfaceView, nativeDefaultBack)
INTARG(GameGLSurfaceView, nativeSetCountryCode)

JNIEXPORT void JNICALL NAME(GameGLSurfaceView, nativeDefaultTouch)(JNIEnv *env, jobject self, jfloat x, jfloat y)
{
	say(env, "engine: GameGLSurfaceView.nativeDefaultTouch(%.1f, %.1f)", x, y);
}

JNIEXPORT void JNICALL NAME(GameGLSurfaceView, nativeDefaultAccelerometer)(JNIEnv *env, jobject self,
		jfloat x, jfloat y, jfloat z)
{
	say(env, "engine: GameGLSurfaceView.nativeDefaultAccelerometer(%.2f, %.2f, %.2f)", x, y, z);
}

NOARGS(FileDownloader, nativeInit)
JNIEXPORT void JNICALL NAME(FileDownloader, nativeImageDownloadCallback)(JNIEnv *env, jobject self,
		jint cookie, jboolean result)
{
	say(env, "engine: FileDownloader.nativeImageDownloadCallback(%d, %s)", cookie, B(result));
}

NOARGS(PartyTrackManager, Init)
NOARGS(DefaultFunction, nativeDefaultFunctionInit)

NOARGS(GameNotificationManager, nativeNotificationManagerInit)
JNIEXPORT void JNICALL NAME(GameNotificationManager, nativeNotificationManagerData)(JNIEnv *env, jobject self,
		jstring regId, jstring version)
{
	char r[1024], v[256];
	say(env, "engine: GameNotificationManager.nativeNotificationManagerData(%s, %s)",
		str(env, regId, r, sizeof r), str(env, version, v, sizeof v));
}

NOARGS(Sound, nativeSoundCallBack)
NOARGS(Sound, nativeSoundMusicEndCallBack)
