package an.xacml.policy.function.elsevier.data;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Data holder whose key is the path of a data file. Each file is parsed by {@link #parse} on its
 * first request and kept for the holder's lifetime; it is never reloaded. A failed load is not
 * kept, so the next request tries again.
 *
 * @param <T> the kind of data parsed from a file
 */
public abstract class AbstractElsevierDataHolder<T> implements IElsevierDataHolder<T> {

    protected final Logger log = LoggerFactory.getLogger(getClass());

    private final ConcurrentMap<String, T> dataByKey = new ConcurrentHashMap<String, T>();

    /**
     * Returns the data parsed from the file at the key's path. Loading is serialized, so each file
     * is parsed once even under concurrent first requests.
     *
     * @throws ElsevierDataHolderException when the key is null, or the file is missing,
     *             unreadable or malformed; the message names the key
     */
    public T getData(String key) throws ElsevierDataHolderException {
        if (key == null) {
            throw new ElsevierDataHolderException("Null data file path provided!");
        }
        T data = dataByKey.get(key);
        if (data != null) {
            return data;
        }
        synchronized (dataByKey) {
            data = dataByKey.get(key);
            if (data == null) {
                data = load(key);
                dataByKey.put(key, data);
            }
            return data;
        }
    }

    private T load(String key) throws ElsevierDataHolderException {
        try (InputStream in = new BufferedInputStream(new FileInputStream(key))) {
            T data = parse(in);
            log.info("Loaded data file {}", key);
            return data;
        } catch (IOException e) {
            throw new ElsevierDataHolderException("Cannot read data file " + key + ": " + e.getMessage(), e);
        } catch (ParseException e) {
            throw new ElsevierDataHolderException("Cannot parse data file " + key + ": " + e.getMessage(), e);
        }
    }

    /**
     * Parses one data file's content; the stream is closed by the caller. Must not return null.
     */
    protected abstract T parse(InputStream in) throws IOException, ParseException;
}
