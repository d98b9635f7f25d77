package credentials;

/** The request was interrupted; it may be retried. */
public final class GetCredentialInterruptedException extends GetCredentialException {

    public GetCredentialInterruptedException(String errorMessage) {
        super(errorMessage);
    }
}
