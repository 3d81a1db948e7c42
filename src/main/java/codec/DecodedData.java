package codec;

/**
 * What a BundleCodec gives back from decode.
 */
public class DecodedData {
}
