package app.share.ui

/**
 * Provides the page type
 */
interface PageTypeProvider {
    /**
     * No range is enforced here, so any Int may be returned.
     */
    fun getPageType(): Int
}
