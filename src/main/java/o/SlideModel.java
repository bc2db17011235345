package o;

/**
 * One slide of the premium features carousel.
 */
public final class SlideModel {

	public final int viewType;
	public final String title;
	public final String subtitle;
	public final int imageId;

	/**
	 * Every field is fixed at construction; a slide never changes.
	 */
	public SlideModel(int viewType, String title, String subtitle, int imageId) {
		this.viewType = viewType;
		this.title = title;
		this.subtitle = subtitle;
		this.imageId = imageId;
	}
}
