#!/usr/bin/env python3
"""Builds the catalogue the app ships with and the small files the stub server serves for it.

1. Served files: writes stubs/server/files/<md5 of content> for each cover (JPEG, ImageMagick's
   convert), the PDF, the EPUB, the MP3 (lame) and the updater's stand-in app package.
2. Catalogue: writes src/main/assets/catalogue.db, with the tables of BookDatabase.onCreate (its
   CREATE statements are read from BookDatabase.java), user_version 8 and the books below, whose
   `files` column lists those files' hashes.

Run from anywhere: python3 stubs/catalogue/make_catalogue.py (needs /usr/bin/convert and lame).
"""
import hashlib
import io
import json
import math
import os
import re
import sqlite3
import struct
import subprocess
import wave
import zipfile

ROOT = os.path.abspath(os.path.join(os.path.dirname(__file__), "..", ".."))
FILES_DIR = os.path.join(ROOT, "stubs", "server", "files")
DB_PATH = os.path.join(ROOT, "src", "main", "assets", "catalogue.db")
JAVA_DB = os.path.join(ROOT, "src", "main", "java", "ir", "lanveto", "amin_library", "whc",
                       "database", "BookDatabase.java")
DB_VERSION = 8

ZIP_TIME = (1980, 1, 1, 0, 0, 0)


# ---------------------------------------------------------------- served files

def cover(colour):
    return subprocess.run(["/usr/bin/convert", "-size", "200x280", "xc:" + colour, "-strip",
                           "-quality", "85", "jpg:-"], check=True, capture_output=True).stdout


def pdf():
    """Two pages of text, one Helvetica font, offsets computed for the xref table."""
    def page_text(n):
        return ("BT /F1 18 Tf 40 340 Td (Sample book) Tj 0 -30 Td /F1 12 Tf "
                "(Page %d of 2) Tj ET" % n).encode()
    contents = [page_text(1), page_text(2)]
    objects = [
        b"<< /Type /Catalog /Pages 2 0 R >>",
        b"<< /Type /Pages /Kids [4 0 R 6 0 R] /Count 2 >>",
        b"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
    ]
    for i, text in enumerate(contents):
        objects.append(("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 300 400] "
                        "/Resources << /Font << /F1 3 0 R >> >> /Contents %d 0 R >>" % (5 + 2 * i)).encode())
        objects.append(b"<< /Length %d >>\nstream\n" % len(text) + text + b"\nendstream")
    out = io.BytesIO()
    out.write(b"%PDF-1.4\n")
    offsets = []
    for number, body in enumerate(objects, 1):
        offsets.append(out.tell())
        out.write(b"%d 0 obj\n" % number + body + b"\nendobj\n")
    xref = out.tell()
    out.write(b"xref\n0 %d\n0000000000 65535 f \n" % (len(objects) + 1))
    for offset in offsets:
        out.write(b"%010d 00000 n \n" % offset)
    out.write(b"trailer\n<< /Size %d /Root 1 0 R >>\nstartxref\n%d\n%%%%EOF\n" % (len(objects) + 1, xref))
    return out.getvalue()


def epub():
    """EPUB 2: mimetype stored first, container, package with a spine of two chapters, NCX."""
    chapter = ('<?xml version="1.0" encoding="utf-8"?>\n<html xmlns="http://www.w3.org/1999/xhtml">'
               '<head><title>Chapter {0}</title></head><body><h1>Chapter {0}</h1>'
               '<p>This is the text of chapter {0} of the sample book.</p></body></html>\n')
    files = {
        "META-INF/container.xml":
            '<?xml version="1.0"?>\n<container version="1.0" xmlns="urn:oasis:names:tc:opendocument:xmlns:container">'
            '<rootfiles><rootfile full-path="OEBPS/content.opf" media-type="application/oebps-package+xml"/>'
            '</rootfiles></container>\n',
        "OEBPS/content.opf":
            '<?xml version="1.0" encoding="utf-8"?>\n<package xmlns="http://www.idpf.org/2007/opf" version="2.0" '
            'unique-identifier="id"><metadata xmlns:dc="http://purl.org/dc/elements/1.1/">'
            '<dc:title>Sample book</dc:title><dc:language>en</dc:language>'
            '<dc:identifier id="id">sample-book</dc:identifier></metadata><manifest>'
            '<item id="ncx" href="toc.ncx" media-type="application/x-dtbncx+xml"/>'
            '<item id="c1" href="chapter1.xhtml" media-type="application/xhtml+xml"/>'
            '<item id="c2" href="chapter2.xhtml" media-type="application/xhtml+xml"/>'
            '</manifest><spine toc="ncx"><itemref idref="c1"/><itemref idref="c2"/></spine></package>\n',
        "OEBPS/toc.ncx":
            '<?xml version="1.0" encoding="utf-8"?>\n<ncx xmlns="http://www.daisy.org/z3986/2005/ncx/" version="2005-1">'
            '<head><meta name="dtb:uid" content="sample-book"/></head><docTitle><text>Sample book</text></docTitle>'
            '<navMap><navPoint id="n1" playOrder="1"><navLabel><text>Chapter 1</text></navLabel>'
            '<content src="chapter1.xhtml"/></navPoint><navPoint id="n2" playOrder="2"><navLabel>'
            '<text>Chapter 2</text></navLabel><content src="chapter2.xhtml"/></navPoint></navMap></ncx>\n',
        "OEBPS/chapter1.xhtml": chapter.format(1),
        "OEBPS/chapter2.xhtml": chapter.format(2),
    }
    out = io.BytesIO()
    with zipfile.ZipFile(out, "w") as z:
        z.writestr(zipfile.ZipInfo("mimetype", ZIP_TIME), "application/epub+zip", zipfile.ZIP_STORED)
        for name, text in files.items():
            z.writestr(zipfile.ZipInfo(name, ZIP_TIME), text, zipfile.ZIP_DEFLATED)
    return out.getvalue()


def mp3():
    """1.5 s of a 440 Hz tone, mono 16 kHz, encoded by lame at 32 kbit/s."""
    rate = 16000
    wav = io.BytesIO()
    with wave.open(wav, "wb") as w:
        w.setnchannels(1)
        w.setsampwidth(2)
        w.setframerate(rate)
        w.writeframes(b"".join(struct.pack("<h", int(8000 * math.sin(2 * math.pi * 440 * i / rate)))
                               for i in range(rate * 3 // 2)))
    return subprocess.run(["lame", "--quiet", "-m", "m", "-b", "32", "-", "-"], input=wav.getvalue(),
                          check=True, capture_output=True).stdout


def app_package():
    """The updater's download: a zip that only stands in for an app package."""
    out = io.BytesIO()
    with zipfile.ZipFile(out, "w") as z:
        z.writestr(zipfile.ZipInfo("readme.txt", ZIP_TIME),
                   "Stand-in app package served by the library stub server for the app updater.\n",
                   zipfile.ZIP_DEFLATED)
    return out.getvalue()


def serve(content):
    """Writes content to the served folder under its md5 and returns (hash, size)."""
    digest = hashlib.md5(content).hexdigest()
    with open(os.path.join(FILES_DIR, digest), "wb") as f:
        f.write(content)
    return digest, len(content)


# ---------------------------------------------------------------- catalogue

def create_statements():
    """The SQL that BookDatabase.onCreate runs, in its order, from the Java field initialisers."""
    source = open(JAVA_DB, encoding="utf-8").read()
    fields = {}
    for name, expr in re.findall(r"private String (\w+)\s*=\s*(.*?);", source, re.S):
        parts = re.findall(r'"((?:[^"\\]|\\.)*)"|(\w+)', expr)
        fields[name] = "".join(literal if literal or not ident else fields[ident] for literal, ident in parts)
    on_create = re.search(r"void onCreate\(SQLiteDatabase db\)\s*\{(.*?)\n    \}", source, re.S).group(1)
    return [fields[name] for name in re.findall(r"db\.execSQL\((\w+)\);", on_create)]


# library_id (LibraryType), format (LibraryFormat), access_type (FileAccessType)
GHAEMIYEH, HOWZEH, SHAMELE, ATRE_GHALAM = 1, 2, 3, 4
BOOK, JOZVEH, NEMOONE, MAGHALE, PAYANNAMEH = 31, 32, 33, 35, 36
PUBLIC, PRIVATE = 1, 2

# id, name, author, date, volume, digital_number, subject0, subject1, description, language, publisher,
# format, access_type, is_parent, library_id, files (kinds of the served files above)
BOOKS = [
    (1, "Stories of the Prophets", "Hasan Karimi", "1392", 1, 1001, "History", "Biography",
     "The lives of the prophets told in short chapters for young readers.", "Persian", "Noor Publications",
     BOOK, PUBLIC, 1, GHAEMIYEH, ["cover_blue", "pdf", "epub"]),
    (2, "Lives of the Companions", "Hasan Karimi", "1394", 1, 1002, "History", "Biography",
     "Short biographies of the companions, drawn from the classical histories.", "Persian", "Noor Publications",
     BOOK, PUBLIC, 1, GHAEMIYEH, ["cover_blue", "epub"]),
    (3, "Recitation of the Quran", "Hasan Karimi", "1395", 1, 1003, "Quran Studies", "Recitation",
     "An audio course on the rules of recitation, with examples.", "Arabic", "Noor Publications",
     BOOK, PUBLIC, 1, GHAEMIYEH, ["cover_green", "audio"]),
    (4, "Commentary on the Quran", "Mohammad Hosseini", "1390", 3, 1004, "Quran Studies", "Tafsir",
     "A commentary on the Quran in three volumes.", "Persian", "Hikmat Press",
     BOOK, PUBLIC, 1, GHAEMIYEH, ["cover_green"]),
    (5, "Commentary on the Quran, Volume 1", "Mohammad Hosseini", "1390", 3, 1004, "Quran Studies", "Tafsir",
     "Volume 1 of the commentary.", "Persian", "Hikmat Press",
     BOOK, PRIVATE, 0, GHAEMIYEH, ["cover_green", "pdf"]),
    (6, "Commentary on the Quran, Volume 2", "Mohammad Hosseini", "1391", 3, 1004, "Quran Studies", "Tafsir",
     "Volume 2 of the commentary.", "Persian", "Hikmat Press",
     BOOK, PUBLIC, 0, GHAEMIYEH, ["cover_green", "epub"]),
    (7, "Commentary on the Quran, Volume 3", "Mohammad Hosseini", "1392", 3, 1004, "Quran Studies", "Tafsir",
     "Volume 3 of the commentary.", "Persian", "Hikmat Press",
     BOOK, PRIVATE, 0, GHAEMIYEH, ["cover_green", "pdf"]),
    (8, "The Early Calendar", "Zahra Ahmadi", "1396", 1, 1008, "History", None,
     "An article on how the early calendar was set.", "Persian", "Hikmat Press",
     MAGHALE, PUBLIC, 1, GHAEMIYEH, ["pdf"]),
    (9, "Principles of Jurisprudence", "Ali Rezaei", "1389", 1, 2001, "Jurisprudence", "Principles",
     "The main textbook of the course on the principles of jurisprudence.", "Persian", "Seminary Press",
     BOOK, PRIVATE, 1, HOWZEH, ["cover_red", "pdf"]),
    (10, "An Introduction to Logic", "Hasan Karimi", "1393", 1, 2002, "Logic", "Introductory",
     "A first book of logic: definition, proposition and argument.", "Persian", "Seminary Press",
     BOOK, PUBLIC, 1, HOWZEH, ["cover_red", "epub"]),
    (11, "Lecture Notes on Jurisprudence", "Ali Rezaei", "1397", 1, 2003, "Jurisprudence", "Principles",
     "Class notes that follow the chapters of the textbook.", "Persian", "Seminary Press",
     JOZVEH, PUBLIC, 1, HOWZEH, ["cover_red", "pdf"]),
    (12, "Sample Questions in Jurisprudence", "Ali Rezaei", "1398", 1, 2004, "Jurisprudence", "Rulings",
     "Past exam questions with model answers.", "Persian", "Seminary Press",
     NEMOONE, PUBLIC, 1, HOWZEH, ["pdf"]),
    (13, "A Collection of Hadith", "Mahdi Ahmadi", "1385", 1, 3001, "Hadith", "Collections",
     "A selection of sayings arranged by subject.", "Arabic", "Noor Publications",
     BOOK, PUBLIC, 1, SHAMELE, ["cover_orange", "epub", "pdf"]),
    (14, "Ethics in Family Life", "Maryam Rahimi", "1399", 1, 4001, "Ethics", "Family",
     "A thesis on the ethics of family life.", "Persian", "Hikmat Press",
     PAYANNAMEH, PRIVATE, 1, ATRE_GHALAM, ["cover_orange", "pdf"]),
]


def main():
    os.makedirs(FILES_DIR, exist_ok=True)
    kinds = {  # kind -> (BookFilesType value, content)
        "cover_blue": ("image/jpeg", cover("#3366aa")),
        "cover_green": ("image/jpeg", cover("#2e8b57")),
        "cover_red": ("image/jpeg", cover("#993333")),
        "cover_orange": ("image/jpeg", cover("#cc8833")),
        "pdf": ("application/pdf", pdf()),
        "epub": ("application/epub+zip", epub()),
        "audio": ("audio/mpeg", mp3()),
    }
    served = {kind: (mime,) + serve(content) for kind, (mime, content) in kinds.items()}
    for kind, (mime, digest, size) in served.items():
        print("%-12s %s %6d %s" % (kind, digest, size, mime))
    print("%-12s %s %6d" % (("app_package",) + serve(app_package())))

    os.makedirs(os.path.dirname(DB_PATH), exist_ok=True)
    if os.path.exists(DB_PATH):
        os.remove(DB_PATH)
    db = sqlite3.connect(DB_PATH)
    db.execute("PRAGMA page_size = 1024")
    for statement in create_statements():
        db.execute(statement)
    for *row, file_kinds in BOOKS:
        files = [{"type": served[k][0], "hash": served[k][1], "size": str(served[k][2])} for k in file_kinds]
        db.execute("INSERT INTO book (id, name, author, date, volume, digital_number, subject0, subject1, "
                   "description, language, publisher, format, access_type, is_parent, library_id, files) "
                   "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                   row + [json.dumps(files, separators=(",", ":"))])
    db.execute("PRAGMA user_version = %d" % DB_VERSION)
    db.commit()
    db.execute("VACUUM")
    db.close()
    print("%s: %d books, %d bytes" % (DB_PATH, len(BOOKS), os.path.getsize(DB_PATH)))


if __name__ == "__main__":
    main()
