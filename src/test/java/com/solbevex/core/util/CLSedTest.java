/*
 * Tests CLSed, a sed-like substitution tool, through processWithArgs, through process and through
 * main. The sed helper writes the input to a temporary file, runs the expression and reads the
 * output file back. Both files are read and written as ISO-8859-1, so each byte maps to one char
 * and back. The tests that swap System.in or System.out restore them in finally blocks, so later
 * tests see the real streams.
 */
package com.solbevex.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CLSedTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Arguments come out as -i in -o out -e, followed by every expression piece as a separate
     * argument. For example, "s/a/b/", ";", "s/b/c/" gives an array of 8.
     */
    private String sed(String input, String... expression) throws IOException {
        File in = tmp.newFile();
        File out = tmp.newFile();
        Files.write(in.toPath(), input.getBytes(StandardCharsets.ISO_8859_1));
        // The 5 fixed slots hold the three flags and the two paths.
        String[] args = new String[5 + expression.length];
        args[0] = "-i";
        args[1] = in.getPath();
        args[2] = "-o";
        args[3] = out.getPath();
        args[4] = "-e";
        System.arraycopy(expression, 0, args, 5, expression.length);
        new CLSed().processWithArgs(args);
        return new String(Files.readAllBytes(out.toPath()), StandardCharsets.ISO_8859_1);
    }

    @Test
    public void substitutesInAFile() throws IOException {
        assertEquals("one bar two\nbar\n", sed("one foo two\nfoo\n", "s/foo/bar/"));
    }

    @Test
    public void globalFlagReplacesEveryMatchOfTheLine() throws IOException {
        assertEquals("x-x-x\nx\n", sed("a-a-a\na\n", "s/a/x/g"));
        assertEquals("x-a-a\n", sed("a-a-a\n", "s/a/x/"));
    }

    @Test
    public void characterClassesAndAnchors() throws IOException {
        assertEquals("v#.#.#\n", sed("v1.2.3\n", "s/[0-9]/#/g"));
        // The ^ anchor lets [0-9] match only the first char, which is v, so the line stays
        // unchanged. The negated class on the next line does match v.
        assertEquals("v1.2.3\n", sed("v1.2.3\n", "s/^[0-9]/#/"));
        assertEquals("X1.2.3\n", sed("v1.2.3\n", "s/^[^0-9]/X/"));
    }

    @Test
    public void taggedGroupsAreReused() throws IOException {
        // \( and \) tag groups, numbered from 1, so the replacement \2 \1 swaps the two words.
        assertEquals("world hello\n", sed("hello world\n", "s/\\(hello\\) \\(world\\)/\\2 \\1/"));
    }

    @Test
    public void dotStarRunsToTheEndOfTheLine() throws IOException {
        // .* is greedy, so =value is replaced up to the line end. The separate ";" argument splits
        // the two commands, and each command applies to every line.
        assertEquals("key=new\nX\n", sed("key=value\na\n", "s/=.*/=new/", ";", "s/a.*/X/"));
    }

    @Test
    public void severalCommandsRunInOrder() throws IOException {
        assertEquals("c\n", sed("a\n", "s/a/b/", ";", "s/b/c/"));
    }

    @Test
    public void unknownCommandIsRefused() throws IOException {
        CLSed sed = new CLSed();
        File in = tmp.newFile();
        try {
            // The command letter d is not s, so the run is refused with an
            // IllegalArgumentException and the message is kept for getErrorMessage.
            sed.processWithArgs(new String[] { "-i", in.getPath(), "-o", tmp.newFile().getPath(), "-e", "d/a/" });
            fail("a command other than s must be refused");
        } catch (IllegalArgumentException expected) {
            assertTrue(sed.getErrorMessage(), sed.getErrorMessage().startsWith("no such command as d"));
        }
    }

    @Test
    public void writingOverTheInputFileIsRefused() throws IOException {
        CLSed sed = new CLSed();
        String f = tmp.newFile().getPath();
        try {
            // process takes the input path, the output path and the expression directly. Passing
            // the same path for input and output is refused.
            sed.process(f, f, "s/a/b/");
            fail("the input file must not be the output file");
        } catch (IllegalArgumentException expected) {
            assertEquals("cannot write to the input file", sed.getErrorMessage());
        }
    }

    @Test
    public void inputComesFromStandardInputWithoutAnInputFile() throws IOException {
        File out = tmp.newFile();
        InputStream stdin = System.in;
        System.setIn(new ByteArrayInputStream("foo\n".getBytes(StandardCharsets.ISO_8859_1)));
        try {
            // With no -i, the input is read from System.in.
            new CLSed().processWithArgs(new String[] { "-o", out.getPath(), "-e", "s/foo/bar/" });
        } finally {
            System.setIn(stdin);
        }
        assertEquals("bar\n", new String(Files.readAllBytes(out.toPath()), StandardCharsets.ISO_8859_1));
    }

    @Test
    public void commandLineRunWritesOnlyTheResult() throws IOException {
        InputStream stdin = System.in;
        PrintStream stdout = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setIn(new ByteArrayInputStream("foo\n".getBytes(StandardCharsets.ISO_8859_1)));
        System.setOut(new PrintStream(captured));
        try {
            // With no -o, main writes to System.out. The exact match below shows nothing but the
            // substituted text is printed.
            CLSed.main(new String[] { "-e", "s/foo/bar/" });
        } finally {
            System.setIn(stdin);
            System.setOut(stdout);
        }
        assertEquals("bar\n", new String(captured.toByteArray(), StandardCharsets.ISO_8859_1));
    }

    @Test
    public void tooFewArgumentsGiveTheUsage() {
        CLSed sed = new CLSed();
        try {
            // A lone -e with no expression is too few arguments, and it gives the usage text as
            // the error message.
            sed.processWithArgs(new String[] { "-e" });
            fail();
        } catch (IllegalArgumentException expected) {
            assertTrue(sed.getErrorMessage().startsWith("USAGE:"));
        }
    }
}
