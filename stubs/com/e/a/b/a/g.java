// Stand-in for Universal Image Loader's QueueProcessingType under its shrunk name (mapped to the real one by name).
package com.e.a.b.a;

public enum g {
	LIFO
}
