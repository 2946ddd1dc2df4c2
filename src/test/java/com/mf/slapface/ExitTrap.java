package com.mf.slapface;

import java.security.Permission;

import static org.junit.Assert.fail;

/** Lets a test see System.exit: while it runs, exiting throws instead of ending the JVM. */
class ExitTrap extends SecurityManager {

    static void assertExits(Runnable action) {
        System.setSecurityManager(new ExitTrap());
        try {
            action.run();
            fail("the process did not exit");
        } catch (ExitException expected) {
        } finally {
            System.setSecurityManager(null);
        }
    }

    static class ExitException extends SecurityException {
    }

    @Override
    public void checkPermission(Permission perm) {
    }

    @Override
    public void checkExit(int status) {
        throw new ExitException();
    }
}
