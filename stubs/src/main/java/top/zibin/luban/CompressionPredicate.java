// Replacement for the Luban image compressor (not served by any registry): which paths to compress.
package top.zibin.luban;

/**
 * True for a path that may be compressed; a path refused is handed back as it is.
 */
public interface CompressionPredicate {

    boolean apply(String path);
}
