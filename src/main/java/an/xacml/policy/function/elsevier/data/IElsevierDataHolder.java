package an.xacml.policy.function.elsevier.data;

/**
 * Source of the data the Elsevier functions match against, looked up by the key the functions get
 * as their last parameter.
 *
 * @param <T> the kind of data held
 */
public interface IElsevierDataHolder<T> {

    /**
     * Returns the data for the key, never null.
     *
     * @throws ElsevierDataHolderException when the data cannot be had
     */
    T getData(String key) throws ElsevierDataHolderException;
}
