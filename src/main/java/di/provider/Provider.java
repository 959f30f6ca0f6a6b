/*
 * Supplies one object on demand; get may fail with the listed checked key-store and
 * security-provider exceptions.
 */
package di.provider;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

public interface Provider {
    Object get() throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException;
}
