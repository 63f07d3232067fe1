package com.joker.api.wrapper;

import android.content.Intent;

/** 宿主类旁的 Host$$PermissionsProxy 实现 PermissionsProxy，按请求码调用宿主的标注方法 */
public class AnnotationWrapper {

    public interface PermissionsProxy<T> {
        void granted(T object, int code);

        void denied(T object, int code);

        void rationale(T object, int code);

        boolean customRationale(T object, int code);

        void intent(T object, int code, Intent intent);

        void startSyncRequestPermissionsMethod(T object);
    }
}
