package stubserver;

/** Stand-in server actions of the app's media part (see StubServer). */
public class MediaActions extends Actions {

	@Override
	protected void register() {
	}
}
