#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin has copied
# every AAR to target/aar/*.aar and android-all-14 to target/android-all-14.jar.
#  1. unzip each AAR; its classes.jar (and libs/*.jar) go into target/classes
#  2. rewrite aapt2-only syntax in AAR resources so Debian's aapt (v1) accepts it
#  3. aapt: app R.java + R.txt + target/resources.ap_ (compiled resources for Robolectric)
#  4. one R class per AAR package holding that AAR's own R.txt symbols, with the ids from step 3
#  5. javac all R classes into target/classes
set -euo pipefail
command -v aapt >/dev/null || { echo "aapt missing: apt-get update && apt-get install -y aapt" >&2; exit 1; }
T=${1:-target}; C=$T/classes; mkdir -p $C $T/gen $T/rtxt
rm -rf $T/gen/* $T/rtxt/*
S=(); A=(); if [ -d src/main/assets ]; then A=(-A src/main/assets); fi
for f in $T/aar/*.aar; do
  d=${f%.aar}; rm -rf "$d"; unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -qo "$j" -d $C; fi; done
  if [ -d "$d"/res ]; then S+=(-S "$d"/res); fi
  if [ -s "$d"/R.txt ]; then cat "$d"/R.txt >> "$T/rtxt/$(grep -o 'package="[^"]*"' "$d"/AndroidManifest.xml | cut -d'"' -f2)"; fi
done

# 2. <macro> inlined, <id name=".."/>, forward @id/ refs, format= on android: attrs, % dimens
find $T/aar/*/res -name '*.xml' -exec perl -0ne 'print "$1\t$2\n" while /<macro name="([^"]+)">([^<]*)<\/macro>/g' {} + > $T/macros.tsv
MACROS=$T/macros.tsv find $T/aar/*/res -name '*.xml' -exec perl -0pi -e '
  BEGIN { local $/ = "\n"; open F, $ENV{MACROS}; while (<F>) { chomp; ($k, $v) = split /\t/; $m{$k} = $v } }
  s/<macro name="[^"]+">[^<]*<\/macro>//g; s/\@macro\/([\w.]+)/$m{$1}/g; s/\@macro\/([\w.]+)/$m{$1}/g;
  s/<id name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g;
  s/="\@id\//="\@+id\//g;
  s/<attr format="[^"]*" name="(android:[^"]+)"/<attr name="$1"/g;
  s/<dimen name="([^"]+)">([\d.]+%p?)<\/dimen>/<item type="dimen" name="$1" format="fraction">$2<\/item>/g' {} +

# 3. app resources first (they win), then every AAR's
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" "${A[@]}" \
  -I $T/android-all-14.jar -J $T/gen --output-text-symbols $T -F $T/resources.ap_

# 4. library R classes
for r in $T/rtxt/*; do
  p=${r##*/}; mkdir -p "$T/gen/${p//.//}"
  perl -e 'open A, $ARGV[0]; while (<A>) { chomp; $v{"$2 $3"} = [$1, $4] if /^(\S+) (\S+) (\S+) (.*)$/ }
    open L, $ARGV[1]; while (<L>) { push @{$t{$1}}, $2 if /^\S+ (\S+) (\S+) / && $v{"$1 $2"} && !$seen{"$1 $2"}++ }
    print "package $ARGV[2];\npublic final class R {\n";
    for $ty (sort keys %t) { print "  public static final class $ty {\n";
      print "    public static final $v{\"$ty $_\"}[0] $_ = $v{\"$ty $_\"}[1];\n" for @{$t{$ty}}; print "  }\n" }
    print "}\n"' $T/R.txt "$r" "$p" > "$T/gen/${p//.//}/R.java"
done

"${JAVA_HOME:+$JAVA_HOME/bin/}javac" --release 17 -nowarn -d $C $(find $T/gen -name R.java)
