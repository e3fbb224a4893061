package standin;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the data folder the stand-in server answers from while a test of a {@link StandInRunner} runs: {@code
 * @StandInData("home")} serves src/test/resources/standin-data/home/. On the class it holds for every test; on a
 * method, for that test.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface StandInData {
    String value();
}
