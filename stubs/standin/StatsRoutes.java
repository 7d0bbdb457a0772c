package standin;

/** Routes of the stand-in server (to be written). */
final class StatsRoutes implements StandInServer.Route {
    @Override
    public StandInServer.Response handle(StandInServer.Request request) {
        return null;
    }
}
