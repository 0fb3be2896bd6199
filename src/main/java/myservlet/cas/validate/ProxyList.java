package myservlet.cas.validate;

import java.util.Arrays;
import java.util.List;

/**
 * The allowed proxy chains, each an array of proxy URLs in order.
 */
public final class ProxyList {
	private final List<String[]> proxyChains;

	public ProxyList(final List<String[]> proxyChains) {
		this.proxyChains = proxyChains;
	}

	/**
	 * True when a held chain has the same URLs in the same order.
	 */
	public boolean contains(final String[] proxiedList) {
		for (final String[] chain : this.proxyChains) {
			if (Arrays.equals(chain, proxiedList)) {
				return true;
			}
		}
		return false;
	}
}
