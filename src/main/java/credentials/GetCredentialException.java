package credentials;

/** A failure to get a credential. */
public abstract class GetCredentialException extends Exception {

    /**
     * Abstract, so every failure is thrown as one of its subclasses; catch this type to handle
     * them all.
     */
    public GetCredentialException(String errorMessage) {
        super(errorMessage);
    }
}
