package synolor.christopherharrell.hdgamesphere.v02;

/**
 * launchVideo targets this class when no vnd.youtube handler exists.
 */
public class YouTube {
}
