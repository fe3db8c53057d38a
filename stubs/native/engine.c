/* Stand-in for the native telematics engine library "engine": every JNI function forwards its call unchanged to standin.engine.Ntv (stubs/standin/engine). */
#include <jni.h>

#define O "Ljava/lang/Object;"
#define S "Ljava/lang/String;"
#define CL "Lcom/mivaren/context/CompletionListener;"
#define QH "Lcom/mivaren/context/QueryHandler;"
#define PQ "Lcom/mivaren/context/PaginatedQueryHandler;"
#define MAP "Ljava/util/Map;"

static jclass ntv;

/* The static method of standin.engine.Ntv, or NULL with the Java exception left pending. */
static jmethodID fwd(JNIEnv *e, const char *name, const char *sig)
{
    if (!ntv) {
        jclass c = (*e)->FindClass(e, "standin/engine/Ntv");
        if (!c) return NULL;
        ntv = (*e)->NewGlobalRef(e, c);
    }
    return (*e)->GetStaticMethodID(e, ntv, name, sig);
}

#define VOID(name, sig, ...) { jmethodID fm = fwd(e, name, sig); if (fm) (*e)->CallStaticVoidMethod(e, ntv, fm, __VA_ARGS__); }
#define RET(T, name, sig, ...) { jmethodID fm = fwd(e, name, sig); return fm ? (*e)->CallStatic##T##Method(e, ntv, fm, __VA_ARGS__) : 0; }
#define CE(ret, name) JNIEXPORT ret JNICALL Java_com_mivaren_context_ContextEngine_##name

/* com.mivaren.context.ContextEngine */
CE(void, CreateNtvEng)(JNIEnv *e, jobject o, jobject cl, jobject pal, jobject data, jobject auth, jboolean automatic, jobject cb)
VOID("CreateNtvEng", "(" O "Ljava/lang/ClassLoader;Lcom/mivaren/pal/Pal;Lcom/mivaren/context/Data;Lcom/mivaren/context/Engine$AuthMgr;Z" CL ")V", o, cl, pal, data, auth, automatic, cb)
CE(void, DestroyNtvEng)(JNIEnv *e, jobject o) VOID("DestroyNtvEng", "(" O ")V", o)
CE(void, RegisterDiagListener)(JNIEnv *e, jclass c, jobject l) VOID("RegisterDiagListener", "(Lcom/mivaren/context/LogLstnr;)V", l)
CE(void, UnregisterDiagListener)(JNIEnv *e, jclass c, jobject l) VOID("UnregisterDiagListener", "(Lcom/mivaren/context/LogLstnr;)V", l)
CE(void, NtvLog)(JNIEnv *e, jclass c, jchar lvl, jstring msg, jstring args) VOID("NtvLog", "(C" S S ")V", lvl, msg, args)
CE(jboolean, LockActivation)(JNIEnv *e, jobject o) RET(Boolean, "LockActivation", "(" O ")Z", o)
CE(void, UnlockActivation)(JNIEnv *e, jobject o) VOID("UnlockActivation", "(" O ")V", o)
CE(void, StartScheduler)(JNIEnv *e, jobject o) VOID("StartScheduler", "(" O ")V", o)
CE(void, AddVehicle)(JNIEnv *e, jobject o, jstring v, jobject cb) VOID("AddVehicle", "(" O S CL ")V", o, v, cb)
CE(void, GetJobs)(JNIEnv *e, jobject o, jlong from, jlong to, jint page, jint size, jobject h)
VOID("GetJobs", "(" O "JJII" PQ ")V", o, from, to, page, size, h)
CE(void, PutDevice)(JNIEnv *e, jobject o, jstring d, jobject cb) VOID("PutDevice", "(" O S CL ")V", o, d, cb)
CE(void, PutTileStatus)(JNIEnv *e, jobject o, jstring t, jboolean c) VOID("PutTileStatus", "(" O S "Z)V", o, t, c)
CE(void, PutTrip)(JNIEnv *e, jobject o, jstring d, jobject cb) VOID("PutTrip", "(" O S CL ")V", o, d, cb)
CE(void, GetOverrides)(JNIEnv *e, jobject o, jobject m) VOID("GetOverrides", "(" O MAP ")V", o, m)
CE(void, QueryOverrides)(JNIEnv *e, jobject o, jobject h) VOID("QueryOverrides", "(" O QH ")V", o, h)
CE(void, OverrideSchedule)(JNIEnv *e, jobject o, jint org, jstring l, jobject cb) VOID("OverrideSchedule", "(" O "I" S CL ")V", o, org, l, cb)
CE(void, ClearScheduleOverride)(JNIEnv *e, jobject o, jint org, jobject cb) VOID("ClearScheduleOverride", "(" O "I" CL ")V", o, org, cb)
CE(void, QueryClientConfigs)(JNIEnv *e, jobject o, jobject h) VOID("QueryClientConfigs", "(" O QH ")V", o, h)
CE(void, QueryScheduleStates)(JNIEnv *e, jobject o, jobject m) VOID("QueryScheduleStates", "(" O MAP ")V", o, m)
CE(void, QuerySchedules)(JNIEnv *e, jobject o, jobject h) VOID("QuerySchedules", "(" O QH ")V", o, h)
CE(void, QueryExpectedSchedules)(JNIEnv *e, jobject o, jobject h) VOID("QueryExpectedSchedules", "(" O QH ")V", o, h)
CE(void, DelSchedule)(JNIEnv *e, jobject o, jstring s, jobject cb) VOID("DelSchedule", "(" O S CL ")V", o, s, cb)
CE(void, PutSchedule)(JNIEnv *e, jobject o, jstring s, jobject cb) VOID("PutSchedule", "(" O S CL ")V", o, s, cb)
CE(jobject, QueryActiveManualTrips)(JNIEnv *e, jobject o) RET(Object, "QueryActiveManualTrips", "(" O ")Ljava/util/ArrayList;", o)
CE(jstring, StartManualTrip)(JNIEnv *e, jobject o) RET(Object, "StartManualTrip", "(" O ")" S, o)
CE(void, TagTrip)(JNIEnv *e, jobject o, jstring id, jstring tag, jobject cb) VOID("TagTrip", "(" O S S CL ")V", o, id, tag, cb)
CE(void, StopManualTrip)(JNIEnv *e, jobject o, jstring id) VOID("StopManualTrip", "(" O S ")V", o, id)
CE(void, CheckSdkUpdateStatus)(JNIEnv *e, jobject o, jobject h) VOID("CheckSdkUpdateStatus", "(" O QH ")V", o, h)
CE(void, GetIdentityComments)(JNIEnv *e, jobject o, jint id, jint app, jint page, jint size, jobject h)
VOID("GetIdentityComments", "(" O "IIII" PQ ")V", o, id, app, page, size, h)
CE(void, PostIdentityComment)(JNIEnv *e, jobject o, jint id, jint app, jstring t, jobject cb)
VOID("PostIdentityComment", "(" O "II" S CL ")V", o, id, app, t, cb)
CE(void, GetJobComments)(JNIEnv *e, jobject o, jint job, jint page, jint size, jobject h) VOID("GetJobComments", "(" O "III" PQ ")V", o, job, page, size, h)
CE(void, PostJobComment)(JNIEnv *e, jobject o, jint job, jstring t, jobject cb) VOID("PostJobComment", "(" O "I" S CL ")V", o, job, t, cb)
CE(void, UpdateJobProgress)(JNIEnv *e, jobject o, jint job, jstring p, jobject cb) VOID("UpdateJobProgress", "(" O "I" S CL ")V", o, job, p, cb)
CE(void, JoinGroup)(JNIEnv *e, jobject o, jstring code, jobject cb) VOID("JoinGroup", "(" O S CL ")V", o, code, cb)
CE(void, PutTripVehiclePersonal)(JNIEnv *e, jobject o, jstring v, jstring d, jobject cb) VOID("PutTripVehiclePersonal", "(" O S S CL ")V", o, v, d, cb)
CE(void, DelTripVehiclePersonal)(JNIEnv *e, jobject o, jstring v, jstring d, jobject cb) VOID("DelTripVehiclePersonal", "(" O S S CL ")V", o, v, d, cb)
CE(void, LeaveGroup)(JNIEnv *e, jobject o, jint g, jobject cb) VOID("LeaveGroup", "(" O "I" CL ")V", o, g, cb)
CE(void, QueryScores)(JNIEnv *e, jobject o, jobject h) VOID("QueryScores", "(" O QH ")V", o, h)
CE(void, QueryTrips)(JNIEnv *e, jobject o, jlong from, jlong to, jint n, jobject h) VOID("QueryTrips", "(" O "JJI" QH ")V", o, from, to, n, h)
CE(void, QueryLocations)(JNIEnv *e, jobject o, jlong from, jlong to, jint n, jobject h) VOID("QueryLocations", "(" O "JJI" QH ")V", o, from, to, n, h)
CE(void, GetTripStateAggregate)(JNIEnv *e, jobject o, jlong from, jlong to, jobject h) VOID("GetTripStateAggregate", "(" O "JJ" QH ")V", o, from, to, h)
CE(void, QueryVehicles)(JNIEnv *e, jobject o, jobject h) VOID("QueryVehicles", "(" O QH ")V", o, h)
CE(void, QueryVehicleClasses)(JNIEnv *e, jobject o, jobject h) VOID("QueryVehicleClasses", "(" O QH ")V", o, h)
CE(void, GetVehicleMakeList)(JNIEnv *e, jobject o, jstring c, jobject h) VOID("GetVehicleMakeList", "(" O S QH ")V", o, c, h)
CE(void, GetRegionList)(JNIEnv *e, jobject o, jobject h) VOID("GetRegionList", "(" O QH ")V", o, h)
CE(void, PostVehicleType)(JNIEnv *e, jobject o, jstring t, jobject cb) VOID("PostVehicleType", "(" O S CL ")V", o, t, cb)
CE(void, GetOrganizations)(JNIEnv *e, jobject o, jobject h) VOID("GetOrganizations", "(" O QH ")V", o, h)
CE(void, GetGroups)(JNIEnv *e, jobject o, jobject h) VOID("GetGroups", "(" O QH ")V", o, h)
CE(void, RegisterVehicleIdentity)(JNIEnv *e, jobject o, jstring ext, jint org, jstring vin, jstring label, jobject h)
VOID("RegisterVehicleIdentity", "(" O S "I" S S QH ")V", o, ext, org, vin, label, h)
CE(void, SendAlert)(JNIEnv *e, jobject o, jstring type, jstring text, jobject cb) VOID("SendAlert", "(" O S S CL ")V", o, type, text, cb)
CE(void, SetCurrVehicle)(JNIEnv *e, jobject o, jstring v, jobject cb) VOID("SetCurrVehicle", "(" O S CL ")V", o, v, cb)
CE(void, DelVehicle)(JNIEnv *e, jobject o, jstring v, jobject cb) VOID("DelVehicle", "(" O S CL ")V", o, v, cb)
CE(void, UpdateJobTaskDate)(JNIEnv *e, jobject o, jint job, jint step, jlong v, jobject cb) VOID("UpdateJobTaskDate", "(" O "IIJ" CL ")V", o, job, step, v, cb)
CE(void, UpdateJobTaskBool)(JNIEnv *e, jobject o, jint job, jint step, jboolean v, jobject cb) VOID("UpdateJobTaskBool", "(" O "IIZ" CL ")V", o, job, step, v, cb)
CE(void, UpdateJobTaskText)(JNIEnv *e, jobject o, jint job, jint step, jstring v, jobject cb) VOID("UpdateJobTaskText", "(" O "II" S CL ")V", o, job, step, v, cb)
CE(void, UpdateJobTaskNumber)(JNIEnv *e, jobject o, jint job, jint step, jdouble v, jobject cb) VOID("UpdateJobTaskNumber", "(" O "IID" CL ")V", o, job, step, v, cb)
CE(void, RegisterActivityListener)(JNIEnv *e, jobject o, jint max, jboolean loma, jobject l)
VOID("RegisterActivityListener", "(" O "IZLcom/mivaren/context/ActivityListener;)V", o, max, loma, l)
CE(void, UnregisterActivityListener)(JNIEnv *e, jobject o, jboolean loma, jobject l)
VOID("UnregisterActivityListener", "(" O "ZLcom/mivaren/context/ActivityListener;)V", o, loma, l)
CE(void, RegisterTelematicsEventListener)(JNIEnv *e, jobject o, jboolean loma, jobject l)
VOID("RegisterTelematicsEventListener", "(" O "ZLcom/mivaren/context/TelematicsEventListener;)V", o, loma, l)
CE(void, UnregisterTelematicsEventListener)(JNIEnv *e, jobject o, jboolean loma, jobject l)
VOID("UnregisterTelematicsEventListener", "(" O "ZLcom/mivaren/context/TelematicsEventListener;)V", o, loma, l)
CE(void, GetTelematicsEvents)(JNIEnv *e, jobject o, jlong from, jlong to, jint page, jint size, jobject h)
VOID("GetTelematicsEvents", "(" O "JJII" PQ ")V", o, from, to, page, size, h)
CE(void, RegisterLomaListener)(JNIEnv *e, jobject o, jobject l) VOID("RegisterLomaListener", "(" O "Lcom/mivaren/context/LocationListener;)V", o, l)
CE(void, UnregisterLomaListener)(JNIEnv *e, jobject o, jobject l) VOID("UnregisterLomaListener", "(" O "Lcom/mivaren/context/LocationListener;)V", o, l)
/* overloaded natives take JNI's long names */
CE(void, WifiUploadDelay__I)(JNIEnv *e, jobject o, jint v) VOID("WifiUploadDelay", "(" O "I)V", o, v)
CE(jint, WifiUploadDelay__)(JNIEnv *e, jobject o) RET(Int, "WifiUploadDelay", "(" O ")I", o)
CE(void, InitialTripUploadDelay__I)(JNIEnv *e, jobject o, jint v) VOID("InitialTripUploadDelay", "(" O "I)V", o, v)
CE(jint, InitialTripUploadDelay__)(JNIEnv *e, jobject o) RET(Int, "InitialTripUploadDelay", "(" O ")I", o)
CE(void, TripUpdateUploadDelay__I)(JNIEnv *e, jobject o, jint v) VOID("TripUpdateUploadDelay", "(" O "I)V", o, v)
CE(jint, TripUpdateUploadDelay__)(JNIEnv *e, jobject o) RET(Int, "TripUpdateUploadDelay", "(" O ")I", o)

/* com.mivaren.sensor.NativeSensorListener */
JNIEXPORT jboolean JNICALL Java_com_mivaren_sensor_NativeSensorListener_OnSample(JNIEnv *e, jobject o, jlong h, jint type, jint acc, jlong sys, jlong ts,
        jdouble x, jdouble y, jdouble z, jdouble a, jdouble b, jdouble c)
RET(Boolean, "SnsrOnSample", "(" O "JIIJJDDDDDD)Z", o, h, type, acc, sys, ts, x, y, z, a, b, c)
JNIEXPORT void JNICALL Java_com_mivaren_sensor_NativeSensorListener_FreeNative(JNIEnv *e, jobject o) VOID("SnsrFreeNative", "(" O ")V", o)
JNIEXPORT jboolean JNICALL Java_com_mivaren_sensor_NativeSensorListener_SameListener(JNIEnv *e, jobject o, jlong h) RET(Boolean, "SnsrSameListener", "(" O "J)Z", o, h)

/* com.mivaren.auth.NativeAuthClient */
JNIEXPORT void JNICALL Java_com_mivaren_auth_NativeAuthClient_NtvOnUpdateToken(JNIEnv *e, jobject o, jlong h, jstring t, jstring be)
VOID("AuthOnUpdateToken", "(" O "J" S S ")V", o, h, t, be)
JNIEXPORT void JNICALL Java_com_mivaren_auth_NativeAuthClient_NtvFree(JNIEnv *e, jobject o, jlong h) VOID("AuthFree", "(" O "J)V", o, h)

/* com.mivaren.capability.NativeDeviceCapabilityListener */
JNIEXPORT void JNICALL Java_com_mivaren_capability_NativeDeviceCapabilityListener_OnLocationModeUpdated(JNIEnv *e, jobject o, jboolean v)
VOID("CapLocationMode", "(" O "Z)V", o, v)
JNIEXPORT void JNICALL Java_com_mivaren_capability_NativeDeviceCapabilityListener_OnLocationPermissionUpdated(JNIEnv *e, jobject o, jboolean v)
VOID("CapLocationPermission", "(" O "Z)V", o, v)
JNIEXPORT void JNICALL Java_com_mivaren_capability_NativeDeviceCapabilityListener_OnPushPermissionUpdated(JNIEnv *e, jobject o, jboolean v)
VOID("CapPushPermission", "(" O "Z)V", o, v)
JNIEXPORT void JNICALL Java_com_mivaren_capability_NativeDeviceCapabilityListener_OnPowerSaveModeUpdated(JNIEnv *e, jobject o, jboolean v)
VOID("CapPowerSave", "(" O "Z)V", o, v)
JNIEXPORT void JNICALL Java_com_mivaren_capability_NativeDeviceCapabilityListener_FreeNative(JNIEnv *e, jobject o) VOID("CapFreeNative", "(" O ")V", o)
JNIEXPORT jboolean JNICALL Java_com_mivaren_capability_NativeDeviceCapabilityListener_HasHandle(JNIEnv *e, jobject o, jlong h)
RET(Boolean, "CapHasHandle", "(" O "J)Z", o, h)

/* com.mivaren.http.NativeHttpCallback */
JNIEXPORT void JNICALL Java_com_mivaren_http_NativeHttpCallback_NativeFreeCallback(JNIEnv *e, jobject o, jlong h) VOID("HttpFree", "(" O "J)V", o, h)
JNIEXPORT void JNICALL Java_com_mivaren_http_NativeHttpCallback_NativeCallback(JNIEnv *e, jobject o, jlong h, jint st, jstring msg, jstring body, jobject hdrs)
VOID("HttpCallback", "(" O "JI" S S MAP ")V", o, h, st, msg, body, hdrs)

/* com.mivaren.alarm.NativeAlarmManager */
JNIEXPORT void JNICALL Java_com_mivaren_alarm_NativeAlarmManager_OnExpiration(JNIEnv *e, jobject o, jlong h, jstring l)
VOID("AlarmOnExpiration", "(" O "J" S ")V", o, h, l)

/* com.mivaren.geo.FenceMgrCallback and NativeFenceListener */
JNIEXPORT void JNICALL Java_com_mivaren_geo_FenceMgrCallback_NtvFencesCallback(JNIEnv *e, jobject o, jlong h, jint rc) VOID("FenceCallback", "(" O "JI)V", o, h, rc)
JNIEXPORT void JNICALL Java_com_mivaren_geo_NativeFenceListener_NtvOnEvent(JNIEnv *e, jobject o, jlong h, jobject ev)
VOID("FenceOnEvent", "(" O "JLcom/mivaren/geo/FenceEvent;)V", o, h, ev)
JNIEXPORT void JNICALL Java_com_mivaren_geo_NativeFenceListener_FreeNative(JNIEnv *e, jobject o) VOID("FenceFree", "(" O ")V", o)
JNIEXPORT jint JNICALL Java_com_mivaren_geo_NativeFenceListener_NativeCompare(JNIEnv *e, jobject o, jobject other) RET(Int, "FenceCompare", "(" O O ")I", o, other)

/* com.mivaren.location.NativeLocationListener */
JNIEXPORT jint JNICALL Java_com_mivaren_location_NativeLocationListener_NativeCompare(JNIEnv *e, jobject o, jobject other) RET(Int, "LocCompare", "(" O O ")I", o, other)
JNIEXPORT void JNICALL Java_com_mivaren_location_NativeLocationListener_OnSample(JNIEnv *e, jobject o, jlong h, jint prov, jlong time, jlong rt,
        jdouble lat, jdouble lng, jdouble alt, jdouble bea, jdouble spd, jdouble acc)
VOID("LocOnSample", "(" O "JIJJDDDDDD)V", o, h, prov, time, rt, lat, lng, alt, bea, spd, acc)
JNIEXPORT void JNICALL Java_com_mivaren_location_NativeLocationListener_FreeNative(JNIEnv *e, jobject o) VOID("LocFree", "(" O ")V", o)

/* com.mivaren.connectivity.ConnectivityNativeListener and com.mivaren.interactivity.InteractivityNativeListener */
JNIEXPORT void JNICALL Java_com_mivaren_connectivity_ConnectivityNativeListener_NativeOnChange(JNIEnv *e, jobject o, jlong h, jobject i)
VOID("ConnOnChange", "(" O "JLcom/mivaren/connectivity/ConnectivityInfo;)V", o, h, i)
JNIEXPORT void JNICALL Java_com_mivaren_interactivity_InteractivityNativeListener_NativeOnChange(JNIEnv *e, jobject o, jlong h, jobject i)
VOID("InterOnChange", "(" O "JLcom/mivaren/interactivity/InteractivityInfo;)V", o, h, i)
