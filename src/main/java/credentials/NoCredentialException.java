package credentials;

/** No credential is available. */
public final class NoCredentialException extends GetCredentialException {

    public NoCredentialException(String errorMessage) {
        super(errorMessage);
    }
}
