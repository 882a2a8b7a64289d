/*
 * Contract for any type able to supply a Koin container through getKoin.
 */
package torrinex;

import org.koin.core.Koin;

public interface KoinAware {
    Koin getKoin();
}
