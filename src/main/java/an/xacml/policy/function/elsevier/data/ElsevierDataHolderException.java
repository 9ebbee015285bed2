package an.xacml.policy.function.elsevier.data;

/**
 * Thrown when an {@link IElsevierDataHolder} cannot provide the data for a key.
 */
public class ElsevierDataHolderException extends Exception {

    private static final long serialVersionUID = 1L;

    public ElsevierDataHolderException(String message) {
        super(message);
    }

    public ElsevierDataHolderException(String message, Throwable cause) {
        super(message, cause);
    }
}
