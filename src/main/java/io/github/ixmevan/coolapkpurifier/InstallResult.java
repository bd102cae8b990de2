/*
 * The outcome of BottomNavigationPatch.install.
 */
package io.github.ixmevan.coolapkpurifier;

enum InstallResult {
    INSTALLED,
    /**
     * JobsTest gets DISABLED with a mask of 0, and ALREADY_INSTALLED from a second load.
     */
    DISABLED,
    TARGET_MISSING,
    ALREADY_INSTALLED,
    CONTRACT_MISMATCH,
    INSTALL_FAILED
}
