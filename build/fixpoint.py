#!/usr/bin/env python3
"""Developer aid: compiles, and moves each first-commit file that fails to build/out-of-build.txt
with its first error as the reason, until the rest compiles. Run: python3 build/fixpoint.py"""
import re, subprocess, sys, os
os.chdir(os.path.join(os.path.dirname(os.path.abspath(__file__)), ".."))
LIST = "build/out-of-build.txt"
pat = re.compile(r"^\[ERROR\] (?:e: )?(?:file://)?/\S*?/target/src-main/(\S+?\.(?:kt|java))(?::\[\d+,\d+\]|: \(\d+, \d+\)|:\d+:\d+)?:? ?(.*)$")
for round_ in range(60):
    out = subprocess.run(["mvn", "-B", "-ntp", "-o", "-q", "compile"], capture_output=True, text=True).stdout
    bad = {}
    for line in out.splitlines():
        m = pat.match(line)
        if m and m.group(1) not in bad:
            bad[m.group(1)] = m.group(2).strip()[:160]
    if not bad:
        if "BUILD FAILURE" in out or "[ERROR]" in out:
            print(out[-4000:]); sys.exit(1)
        print("compiles"); break
    with open(LIST, "a") as f:
        for path, why in sorted(bad.items()):
            f.write(f"{path}\t# {why}\n")
    print(f"round {round_}: {len(bad)} out", flush=True)
