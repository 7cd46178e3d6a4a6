// Stand-in for Universal Image Loader's ImageScaleType under its shrunk name (mapped to the real one by name).
package com.e.a.b.a;

public enum d {
	NONE
}
