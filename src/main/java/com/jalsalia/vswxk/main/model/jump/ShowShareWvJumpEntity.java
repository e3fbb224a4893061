/*
 * Subtype of MainJumpEntity that adds no fields, so it carries exactly the same jump parameters.
 */
package com.jalsalia.vswxk.main.model.jump;

public class ShowShareWvJumpEntity extends MainJumpEntity {
}
