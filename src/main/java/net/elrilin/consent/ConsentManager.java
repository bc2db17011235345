/*
 * Public consent manager type adding nothing to its package-private base.
 */
package net.elrilin.consent;

public class ConsentManager extends BaseConsentManager {
}
