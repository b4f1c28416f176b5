package betty.app.writegana;

/**
 * MainActivity keeps a Pop field that nothing calls yet, so this holds no members.
 */
class Pop {
}
