/*
 * Contract for reading an integer from an image source with a HeaderParser.
 */
package image;

import java.io.IOException;

public interface Parser {
    int parse(HeaderParser headerParser) throws IOException;
}
