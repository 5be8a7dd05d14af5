/*
 * Contract for writing data to a file with given options, reporting success.
 */
package image;

import java.io.File;

public interface ResourceEncoder {
    boolean encode(Object data, File file, Options options);
}
