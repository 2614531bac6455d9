/*
 * Keeps only file names ending in ".vi", such as "a.vi"; the directory argument is ignored.
 */
package cn.milalia.biz;

import java.io.File;
import java.io.FilenameFilter;

final class InfoFileFilter implements FilenameFilter {
	
	@Override
	public boolean accept(File dir, String filename) {
		return filename.endsWith(".vi");
	}
}
