package credentials;

/** The user canceled the request. */
public final class GetCredentialCancellationException extends GetCredentialException {

    public GetCredentialCancellationException(String errorMessage) {
        super(errorMessage);
    }
}
