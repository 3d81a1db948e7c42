package com.torleren.masterbase.lite.util.proxycallback;

import com.torleren.masterbase.lite.util.LogUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ProxyCallbackUtil {
    private static final String LOG_TAG = "ProxyCallbackUtil";

    public static <T> T get(T callback, IUIHolder uiHolder) {
        return (T) Proxy.newProxyInstance(callback.getClass().getClassLoader(), callback.getClass().getInterfaces(),
                new ProxyCallbackUtil.ProxyInvocationHandler<>(callback, uiHolder));
    }

    public static class ProxyInvocationHandler<T> implements InvocationHandler {
        private WeakReference<T> mRefCallback;
        private WeakReference<IUIHolder> mRefUIHolder = null;

        public ProxyInvocationHandler(T callback) {
            if (callback == null) {
                throw new RuntimeException("subject == null");
            }
            mRefCallback = new WeakReference<>(callback);
        }

        public ProxyInvocationHandler(T callback, IUIHolder uiHolder) {
            if (callback == null) {
                throw new RuntimeException("subject == null");
            }
            if (uiHolder == null) {
                throw new RuntimeException("uiHolder == null");
            }
            mRefCallback = new WeakReference<>(callback);
            mRefUIHolder = new WeakReference<>(uiHolder);
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {

            IUIHolder ui = (mRefUIHolder == null)? null : mRefUIHolder.get();
            T callback = mRefCallback.get();
            if (callback == null) {
                LogUtil.e(LOG_TAG, "InvocationHandler invoke: refCallback == null");
                return null;
            }

            if (ui != null && ui.isFinished()) {
                LogUtil.e(LOG_TAG, "InvocationHandler invoke: isFinished");
                return null;
            }

            try {
                return method.invoke(callback, args);
            } catch (Exception e) {
                LogUtil.e(LOG_TAG, "InvocationHandler invoke: " + e);
                return null;
            }
        }
    }
}
