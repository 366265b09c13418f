package com.pj.funny.video;

import java.lang.reflect.Method;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Test harness: runs a test as Android starts the app's process. After attaching the Application
 * and before its onCreate, Android creates the manifest's content providers (highest initOrder
 * first), calls attachInfo on each (which runs its onCreate) and registers its authorities
 * (ActivityThread.handleBindApplication, installContentProviders). Robolectric's environment does
 * that step only when asked, so this asks it for the test's start, and for no other test sharing
 * the sandbox.
 */
public class StartRunner extends RobolectricTestRunner {

    public StartRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod)
            throws Throwable {
        Object environment = ((AndroidSandbox) sandbox).getTestEnvironment();
        installContentProviders(environment, true);
        try {
            // the start (created now or, with LazyApplication, on first use) keeps the setting
            super.beforeTest(sandbox, method, bootstrappedMethod);
        } finally {
            installContentProviders(environment, false);
        }
    }

    private static void installContentProviders(Object environment, boolean install) {
        ReflectionHelpers.callInstanceMethod(environment, "setInstallContentProviders",
                ClassParameter.from(boolean.class, install));
    }
}
