// Stand-in for commons-codec's Base64 under its shrunk name: c(bytes) = encode(bytes).
package org.apache.commons.a.a;

import org.apache.commons.codec.binary.Base64;

public class c extends Base64 {
	public byte[] c(byte[] data) {
		return encode(data);
	}
}
