// Stand-in for Universal Image Loader's FailReason under its shrunk name: a() is getType().
package com.e.a.b.a;

import com.nostra13.universalimageloader.core.assist.FailReason;

public class b extends FailReason {
	public b(FailReason reason) {
		super(reason.getType(), reason.getCause());
	}

	public FailType a() {
		return getType();
	}
}
