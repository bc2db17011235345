package o;

import java.util.List;

/**
 * The progress of an icon pack module install.
 */
public abstract class DownloadState {

	/**
	 * A private constructor: only the three nested states can extend it.
	 */
	private DownloadState() {
	}

	public static final class DownloadStarted extends DownloadState {
	}

	public static final class DownloadFailed extends DownloadState {
	}

	public static final class DownloadSucceeded extends DownloadState {

		/**
		 * The names of the modules the install delivered.
		 */
		private final List<String> moduleNames;

		public DownloadSucceeded(List<String> moduleNames) {
			this.moduleNames = moduleNames;
		}

		public List<String> getModuleNames() {
			return moduleNames;
		}
	}
}
