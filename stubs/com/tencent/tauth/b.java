// Stand-in for the QQ SDK's IUiListener under its shrunk name: a(Object) complete, a(d) error, b() cancel.
package com.tencent.tauth;

public interface b {
	void a(Object response);

	void a(d error);

	void b();
}
