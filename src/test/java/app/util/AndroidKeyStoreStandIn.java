/*
 * Registers a JCA provider under the name AndroidKeyStore. It serves a KeyStore backed by the
 * static KEYS map and an AES KeyGenerator that writes into that same map. install must run before
 * code looks the provider up, and it replaces any provider already registered under that name.
 * Generated keys land in KEYS under the alias taken from the KeyGenParameterSpec, and the store
 * returns them by that alias, as a SecretKeyEntry from getEntry. Keys live only in memory and are
 * shared by every Store instance.
 */
package app.util;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGenerator;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;

/**
 * Stands in for the device's "AndroidKeyStore" provider, which the OS holds and Robolectric lacks:
 * an in-memory key store and an AES key generator that stores each key under its
 * KeyGenParameterSpec alias, so MasterKey and EncryptedSharedPreferences run under tests.
 */
public final class AndroidKeyStoreStandIn {
    /**
     * Serves as both the provider name and the KeyStore type, so KeyStore.getInstance with this
     * type reaches Store.
     */
    private static final String NAME = "AndroidKeyStore";
    /**
     * Static and concurrent so generator and store instances see the same keys from any thread;
     * nothing here ever clears it.
     */
    private static final Map<String, Key> KEYS = new ConcurrentHashMap<>();

    private AndroidKeyStoreStandIn() {
    }

    public static void install() {
        // Security.addProvider does nothing and returns -1 when a provider of that name is already
        // installed, so the old one is removed first.
        if (Security.getProvider(NAME) != null) {
            Security.removeProvider(NAME);
        }
        Security.addProvider(new StandInProvider());
    }

    private static final class StandInProvider extends Provider {
        StandInProvider() {
            super(NAME, "1.0", "test stand-in for the device key store");
            // newInstance is overridden to construct directly, so the class name string only
            // labels the service and no reflective lookup happens.
            putService(new Service(this, "KeyStore", NAME, Store.class.getName(), null, null) {
                @Override
                public Object newInstance(Object param) {
                    return new Store();
                }
            });
            // Only AES is registered; asking this provider for any other key generator algorithm
            // finds no service.
            putService(new Service(this, "KeyGenerator", "AES", AesGenerator.class.getName(), null, null) {
                @Override
                public Object newInstance(Object param) {
                    return new AesGenerator();
                }
            });
        }
    }

    /**
     * Every entry is a key: the certificate queries give null or false, and byte-array or
     * certificate writes throw UnsupportedOperationException.
     */
    public static final class Store extends KeyStoreSpi {
        @Override
        public Key engineGetKey(String alias, char[] password) {
            return KEYS.get(alias);
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            return null;
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            return null;
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            // No creation time is kept, so any alias, even an unknown one, reports the current
            // time.
            return new Date();
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            // Password and chain are ignored, and an existing alias is overwritten.
            KEYS.put(alias, key);
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineDeleteEntry(String alias) {
            KEYS.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            return Collections.enumeration(KEYS.keySet());
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return KEYS.containsKey(alias);
        }

        @Override
        public int engineSize() {
            return KEYS.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            // Any held alias counts as a key entry because the map holds nothing else.
            return KEYS.containsKey(alias);
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }

        /**
         * Persisting does nothing because the map is the only storage.
         */
        @Override
        public void engineStore(OutputStream stream, char[] password) {
        }

        /**
         * A no-op, so KeyStore.load(null) only marks the store ready for use.
         */
        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }

        @Override
        public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter protParam) {
            Key key = KEYS.get(alias);
            // Only SecretKey values become entries; any other Key type or a missing alias gives
            // null.
            return key instanceof SecretKey ? new KeyStore.SecretKeyEntry((SecretKey) key) : null;
        }
    }

    public static final class AesGenerator extends KeyGeneratorSpi {
        /**
         * Stays null until an init with a KeyGenParameterSpec; size defaults to 256 bits.
         */
        private String alias;
        private int size = 256;

        @Override
        protected void engineInit(SecureRandom random) {
        }

        @Override
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random)
                throws InvalidAlgorithmParameterException {
            // Any other parameter type is refused, so generation through params always has an
            // alias to store under.
            if (!(params instanceof KeyGenParameterSpec)) {
                throw new InvalidAlgorithmParameterException("KeyGenParameterSpec expected");
            }
            KeyGenParameterSpec spec = (KeyGenParameterSpec) params;
            alias = spec.getKeystoreAlias();
            // A spec without a positive size keeps the current size, 256 unless an earlier init
            // changed it.
            if (spec.getKeySize() > 0) {
                size = spec.getKeySize();
            }
        }

        @Override
        protected void engineInit(int keysize, SecureRandom random) {
            // Leaves any alias from an earlier spec init in place.
            size = keysize;
        }

        @Override
        protected SecretKey engineGenerateKey() {
            try {
                // Naming SunJCE fetches the JDK generator directly rather than this provider's own
                // AES service.
                KeyGenerator generator = KeyGenerator.getInstance("AES", "SunJCE");
                // Sizes AES rejects, such as 100, throw InvalidParameterException, which is
                // unchecked and passes straight through the catch.
                generator.init(size);
                SecretKey key = generator.generateKey();
                // Without an alias the key is returned but never stored, so the store cannot find
                // it later.
                if (alias != null) {
                    KEYS.put(alias, key);
                }
                return key;
            } catch (java.security.GeneralSecurityException e) {
                // Checked failures, such as SunJCE or AES being unavailable, are wrapped because
                // engineGenerateKey declares no checked exceptions.
                throw new IllegalStateException(e);
            }
        }
    }
}
