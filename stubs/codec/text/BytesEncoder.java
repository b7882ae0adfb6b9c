// Stand-in for the codec library's BytesEncoder: Base64 text of bytes, through java.util.Base64.
package codec.text;

import java.util.Base64;

public class BytesEncoder {
	public String encode(byte[] bytes) {
		return Base64.getEncoder().encodeToString(bytes);
	}
}
