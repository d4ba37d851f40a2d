package app.ui.floating;

public final class FloatWindowProxy implements FloatAction  {
    public FloatWindowManager manager;

    /**
     * Both calls go to one FloatWindowManager created here, whose constructor starts the service
     * binding.
     */
    public FloatWindowProxy(FloatWindowController.Builder builder) {
        s.c_2.h(builder, "builder");
        this.manager = new FloatWindowManager(builder);
    }

    @Override
    public void requestPermission() {
        this.manager.requestPermission();
    }

    @Override
    public void show() {
        this.manager.show();
    }
}
