package myservlet.cas.validate;

import java.beans.PropertyEditorSupport;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import utility.CommonUtils;

/**
 * Property editor for JavaBean property of type {@link ProxyList}. The property must have
 * a corresponding string text representation in order to use this editor.
 * 
 */
public final class ProxyListEditor extends PropertyEditorSupport {

	/**
	 * Each non-blank line becomes one proxy chain, split on single spaces; "a b" gives {"a", "b"}.
	 * Blank or empty text yields an empty ProxyList.
	 */
	public void setAsText(final String text) throws IllegalArgumentException {
		final BufferedReader reader = new BufferedReader(new StringReader(text));
		String line;
		List<String[]> proxyChains = new ArrayList<String[]>();

		try {
			while((line = reader.readLine()) != null) {
				if (CommonUtils.isNotBlank(line)) {
					proxyChains.add(line.trim().split(" "));
				}
			}
		} catch (IOException e) {
			// nothing to do
		} finally {
			try {
				reader.close();
			} catch (IOException e) {}
		}

		// The value is set even when reading stopped early, so whatever chains were read are kept.
		setValue(new ProxyList(proxyChains));
	}
}
