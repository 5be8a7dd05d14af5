/*
 * Encoder that also reports a sample size chosen from the options.
 */
package image;

public interface SizedEncoder extends ResourceEncoder {
    int getSampleSize(Options options);
}
