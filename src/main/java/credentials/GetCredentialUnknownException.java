package credentials;

/** The failure has no known type. */
public final class GetCredentialUnknownException extends GetCredentialException {

    public GetCredentialUnknownException(String errorMessage) {
        super(errorMessage);
    }
}
