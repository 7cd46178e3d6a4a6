// Stand-in for Universal Image Loader's Md5FileNameGenerator under its shrunk name.
package com.e.a.a.a.b;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

public class c extends Md5FileNameGenerator {
}
