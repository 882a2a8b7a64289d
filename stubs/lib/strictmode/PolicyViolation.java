package strictmode;

/**
 * Stand-in for androidx.fragment's strict-mode Violation (fragment 1.4+; the build has fragment
 * 1.3, which has no strict mode): the violation thrown under its death penalty.
 */
public class PolicyViolation extends RuntimeException {
    /**
     * Only a message here; fragment's Violation is abstract and also keeps the fragment that broke
     * the policy.
     */
    public PolicyViolation(String message) {
        super(message);
    }
}
