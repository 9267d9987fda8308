package calls;

import crypto.CurveKey;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.NamedParameterSpec;
import java.security.spec.XECPrivateKeySpec;
import java.security.spec.XECPublicKeySpec;
import java.util.Objects;

import javax.crypto.KeyAgreement;

/**
 * Two records in one class. As a method call, name is the method and value its argument. As a key
 * pair, name is the private key and value the public key derived from it.
 */
public final class CallRecord {
    public final Object name;
    public final Object value;

    public CallRecord(String method, Object argument) {
        this.name = method;
        this.value = argument;
    }

    /** The key pair of a private key: its public key is X25519 of the key with the base point 9. */
    public CallRecord(CurveKey privateKey) {
        this.name = privateKey;
        try {
            KeyFactory factory = KeyFactory.getInstance("XDH");
            PrivateKey scalar = factory.generatePrivate(new XECPrivateKeySpec(NamedParameterSpec.X25519, privateKey.bytes));
            PublicKey basePoint = factory.generatePublic(new XECPublicKeySpec(NamedParameterSpec.X25519, BigInteger.valueOf(9)));
            KeyAgreement agreement = KeyAgreement.getInstance("XDH");
            agreement.init(scalar);
            agreement.doPhase(basePoint, true);
            this.value = new CurveKey(agreement.generateSecret());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public Object argument() {
        return value;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof CallRecord && name.equals(((CallRecord) obj).name) && Objects.equals(value, ((CallRecord) obj).value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, value);
    }
}
