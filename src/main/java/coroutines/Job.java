package coroutines;

/** The job that launched work belongs to. */
public final class Job {
}
