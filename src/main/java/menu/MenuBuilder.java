package menu;

/** A menu whose presenters are told when it closes or opens a sub-menu. */
public class MenuBuilder {
}
