package vn.elrotor.atradingsystem;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric runner whose sandboxes leave the stand-in servers (and netty under them) to the
 * plain class loader, so one server serves every test of the JVM.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("stubserver")
                .doNotAcquirePackage("vn.elrotor.atradingsystem.testhost")
                .doNotAcquirePackage("io.netty")
                .doNotAcquirePackage("com.corundumstudio")
                .doNotAcquirePackage("com.fasterxml.jackson.databind")
                .build();
    }
}
