package stubserver;

/** Stand-in server actions of the app's music part (see StubServer). */
public class MusicActions extends Actions {

	@Override
	protected void register() {
	}
}
